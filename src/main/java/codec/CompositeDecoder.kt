package codec

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.modules.SerializersModule

/**
 * Decoder for the elements of a composite value, addressed by descriptor and element index.
 */
public interface CompositeDecoder {
    /**
     * Serializers module used by this decoder.
     */
    public val serializersModule: SerializersModule

    /**
     * Finishes the decoding of the composite element.
     */
    public fun endStructure(descriptor: SerialDescriptor)

    /**
     * Returns `true` if this decoder only supports sequential decoding; `false` by default.
     */
    public fun decodeSequentially(): Boolean = false

    /**
     * Returns the index of the next element to decode.
     */
    public fun decodeElementIndex(descriptor: SerialDescriptor): Int

    /**
     * Returns the size of the decoded collection, or -1 when it is not known.
     */
    public fun decodeCollectionSize(descriptor: SerialDescriptor): Int = -1

    /**
     * Returns decoded boolean primitive corresponding to the property with index [index].
     */
    public fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean

    /**
     * Returns decoded byte primitive corresponding to the property with index [index].
     */
    public fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte

    /**
     * Returns decoded short primitive corresponding to the property with index [index].
     */
    public fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short

    /**
     * Returns decoded int primitive corresponding to the property with index [index].
     */
    public fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int

    /**
     * Returns decoded long primitive corresponding to the property with index [index].
     */
    public fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long

    /**
     * Returns decoded float primitive corresponding to the property with index [index].
     */
    public fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float

    /**
     * Returns decoded double primitive corresponding to the property with index [index].
     */
    public fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double

    /**
     * Returns decoded char primitive corresponding to the property with index [index].
     */
    public fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char

    /**
     * Returns decoded string primitive corresponding to the property with index [index].
     */
    public fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String

    /**
     * Returns a [Decoder] for the inline element with index [index].
     */
    public fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder

    /**
     * Returns decoded object corresponding to the property with index [index].
     */
    public fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T>,
        previousValue: T? = null
    ): T

    /**
     * Returns decoded object corresponding to the property with index [index], or null.
     */
    public fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T?

    public companion object
}
