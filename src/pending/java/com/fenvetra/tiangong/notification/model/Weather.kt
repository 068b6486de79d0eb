/*
 * Holds a weather snapshot of six strings and an integer air quality grade, and carries it over
 * Android Parcel and kotlinx.serialization. writeToParcel emits the six strings in declaration
 * order and then the grade, and WeatherCreator reads them back in the same order, so the two must
 * change together. WeatherSerializer, which the @Serializable annotation names, labels each
 * element with the companion's key constants and writes all seven. On decode it records in a bit
 * mask which elements arrived and fails if any is absent.
 */
package com.fenvetra.tiangong.notification.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = Weather.Companion.WeatherSerializer::class)
data class Weather(
    val city: String,
    val temperature: String,
    val meteorology: String,
    val adCode: String,
    val meteorologyIcon: String,
    val airQuality: String,
    val airQualityGrade: Int,
) : Parcelable {
    /**
     * Reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The field order here is the parcel layout; WeatherCreator reads the same six strings and
        // then the int, so adding or reordering a field needs the same change there.
        out.writeString(city)
        out.writeString(temperature)
        out.writeString(meteorology)
        out.writeString(adCode)
        out.writeString(meteorologyIcon)
        out.writeString(airQuality)
        out.writeInt(airQualityGrade)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Weather> = WeatherCreator()
        object WeatherSerializer : KSerializer<Weather> {
            // The serial names come from the const keys declared further down in the companion;
            // const values are compile-time constants, so their later position does not matter.
            // The order of these calls sets indices 0 to 6, which serialize and deserialize refer
            // to by number.
            override val descriptor: SerialDescriptor = buildClassSerialDescriptor(Weather::class.java.name) {
                element(CITY_KEY, String.serializer().descriptor)
                element(TEMPERATURE_KEY, String.serializer().descriptor)
                element(METEOROLOGY_KEY, String.serializer().descriptor)
                element(AD_CODE_KEY, String.serializer().descriptor)
                element(METEOROLOGY_ICON_KEY, String.serializer().descriptor)
                element(AIR_QUALITY_KEY, String.serializer().descriptor)
                element(AIR_QUALITY_GRADE_KEY, Int.serializer().descriptor)
            }

            override fun serialize(encoder: Encoder, value: Weather) {
                encoder.encodeStructure(descriptor) {
                    encodeStringElement(descriptor, 0, value.city)
                    encodeStringElement(descriptor, 1, value.temperature)
                    encodeStringElement(descriptor, 2, value.meteorology)
                    encodeStringElement(descriptor, 3, value.adCode)
                    encodeStringElement(descriptor, 4, value.meteorologyIcon)
                    encodeStringElement(descriptor, 5, value.airQuality)
                    encodeIntElement(descriptor, 6, value.airQualityGrade)
                }
            }

            @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
            override fun deserialize(decoder: Decoder): Weather = decoder.decodeStructure(descriptor) {
                var city: String? = null
                var temperature: String? = null
                var meteorology: String? = null
                var adCode: String? = null
                var meteorologyIcon: String? = null
                var airQuality: String? = null
                // The grade is a non-null Int, so it starts at 0, and only bit 0x40 of the mask
                // shows whether it was actually read.
                var airQualityGrade = 0
                // Bit mask of the elements read so far
                var seen = 0
                // In sequential mode every element arrives in descriptor order, so all seven are
                // read directly and the mask is set to 127, the seven low bits.
                if (decodeSequentially()) {
                    city = decodeStringElement(descriptor, 0)
                    temperature = decodeStringElement(descriptor, 1)
                    meteorology = decodeStringElement(descriptor, 2)
                    adCode = decodeStringElement(descriptor, 3)
                    meteorologyIcon = decodeStringElement(descriptor, 4)
                    airQuality = decodeStringElement(descriptor, 5)
                    airQualityGrade = decodeIntElement(descriptor, 6)
                    seen = 127
                } else {
                    while (true) {
                        // Each index i sets bit 1 shl i, so the mask can be checked against 127
                        // after the loop whatever order the keys came in; DECODE_DONE ends the
                        // object and any other index is rejected.
                        when (val i = decodeElementIndex(descriptor)) {
                            0 -> {
                                city = decodeStringElement(descriptor, 0)
                                seen = seen or 1
                            }
                            1 -> {
                                temperature = decodeStringElement(descriptor, 1)
                                seen = seen or 2
                            }
                            2 -> {
                                meteorology = decodeStringElement(descriptor, 2)
                                seen = seen or 4
                            }
                            3 -> {
                                adCode = decodeStringElement(descriptor, 3)
                                seen = seen or 8
                            }
                            4 -> {
                                meteorologyIcon = decodeStringElement(descriptor, 4)
                                seen = seen or 0x10
                            }
                            5 -> {
                                airQuality = decodeStringElement(descriptor, 5)
                                seen = seen or 0x20
                            }
                            6 -> {
                                airQualityGrade = decodeIntElement(descriptor, 6)
                                seen = seen or 0x40
                            }
                            CompositeDecoder.DECODE_DONE -> break
                            else -> throw UnknownFieldException(i)
                        }
                    }
                }
                // For example, input without "airQualityGrade" leaves seen at 0x3F, which is 63;
                // 63 and 127 is 63, not 127, so the exception names the missing element instead of
                // building a Weather with grade 0 or failing on a !! for a null string.
                if ((seen and 127) != 127) {
                    throwMissingFieldException(seen, 127, descriptor)
                }
                Weather(
                    city!!,
                    temperature!!,
                    meteorology!!,
                    adCode!!,
                    meteorologyIcon!!,
                    airQuality!!,
                    airQualityGrade,
                )
            }
        }

        /**
         * These keys are the serial names of the descriptor's elements, so renaming one changes
         * the key that the format writes and expects.
         */
        const val CITY_KEY = "city"
        const val TEMPERATURE_KEY = "temperature"
        const val METEOROLOGY_KEY = "meteorology"
        const val AD_CODE_KEY = "adCode"
        const val METEOROLOGY_ICON_KEY = "meteorologyIcon"
        const val AIR_QUALITY_KEY = "airQuality"
        const val AIR_QUALITY_GRADE_KEY = "airQualityGrade"
        const val ICON_LOCAL_PATH_KEY = "iconLocalPath"

        class WeatherCreator : Parcelable.Creator<Weather> {
            /**
             * Reads in the order writeToParcel wrote; readString() returns a nullable String, and
             * each !! throws NullPointerException if null came back.
             */
            override fun createFromParcel(parcel: Parcel): Weather = Weather(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
            /**
             * Returns an all-null array of the requested length for the Parcelable framework to
             * fill.
             */
            override fun newArray(size: Int): Array<out Weather?> = arrayOfNulls(size)
        }
    }
}
