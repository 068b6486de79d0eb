package codec

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

/**
 * Encoder for the elements of a composite value, addressed by descriptor and element index.
 *
 * @see Encoder
 */
public interface CompositeEncoder {

    /**
     * Returns whether the element with index [index] should be encoded even when it matches its default value;
     * `true` by default.
     */
    public fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean = true

    /** Writes [Boolean] element to the output */
    public fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean)

    /** Writes [Byte] element to the output */
    public fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte)

    /** Writes [Short] element to the output */
    public fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short)

    /** Writes [Int] element to the output */
    public fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int)

    /** Writes [Long] element to the output */
    public fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long)

    /** Writes [Float] element to the output */
    public fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float)

    /** Writes [Double] element to the output */
    public fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double)

    /** Writes [Char] element to the output */
    public fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char)

    /** Writes [String] element to the output */
    public fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String)

    /** Returns an [Encoder] for the inline element. */
    public fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder

    /**
     * Writes nullable serializable [value] with the corresponding serialization [serializer] to the output.
     */
    public fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T?>,
        value: T?
    )

    /** Writes serializable [value] with the corresponding serialization [serializer] to the output */
    public fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    )

    /**
     * Finishes the encoding of the composite element.
     */
    public fun endStructure(descriptor: SerialDescriptor)
}
