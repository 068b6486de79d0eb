/*
 * Models a list of search words plus paging data and carries it over two routes: Android Parcel,
 * through writeToParcel and SearchWordsCreator, and kotlinx.serialization, through the
 * hand-written SearchWordsSerializer that the @Serializable annotation names. The parcel route
 * writes the word count, then each word, then the page info, and the creator must read them back
 * in that exact order. The serializer stores the words list under the "personalized" key and the
 * page info under "page_info". Its deserializer rejects input that lacks either one.
 */
package com.fenvetra.tiangong.notification.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = SearchWords.Companion.SearchWordsSerializer::class)
data class SearchWords(
    val words: List<SearchWord>,
    val pageInfo: PageInfo,
) : Parcelable {
    /**
     * Reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many SearchWord records to read
        // before the PageInfo; an empty list writes 0 and the PageInfo follows at once.
        out.writeInt(words.size)
        words.forEach { it.writeToParcel(out, flags) }
        pageInfo.writeToParcel(out, flags)
    }

    companion object {
        const val PERSONALIZED_KEY = "personalized"

        const val PAGE_INFO_KEY = "page_info"

        @JvmField
        val CREATOR: Parcelable.Creator<SearchWords> = SearchWordsCreator()
        object SearchWordsSerializer : KSerializer<SearchWords> {
            private val listSerializer = ListSerializer(SearchWord.serializer())

            // Element order fixes the indices used below: index 0 is the words list under
            // "personalized", index 1 is the page info under "page_info".
            override val descriptor: SerialDescriptor = buildClassSerialDescriptor(SearchWords::class.java.name) {
                element(PERSONALIZED_KEY, listSerializer.descriptor)
                element(PAGE_INFO_KEY, PageInfo.serializer().descriptor)
            }

            override fun serialize(encoder: Encoder, value: SearchWords) {
                encoder.encodeStructure(descriptor) {
                    encodeSerializableElement(descriptor, 0, listSerializer, value.words)
                    encodeSerializableElement(descriptor, 1, PageInfo.serializer(), value.pageInfo)
                }
            }

            @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
            override fun deserialize(decoder: Decoder): SearchWords = decoder.decodeStructure(descriptor) {
                var words: List<SearchWord>? = null
                var pageInfo: PageInfo? = null
                // Bit mask of the elements read so far
                var seen = 0
                // In sequential mode the decoder delivers every element in descriptor order, so
                // both are read directly and the mask is set to 3 at once.
                if (decodeSequentially()) {
                    words = decodeSerializableElement(this@SearchWordsSerializer.descriptor, 0, listSerializer, null)
                    pageInfo = decodeSerializableElement(this@SearchWordsSerializer.descriptor, 1, PageInfo.serializer(), null)
                    seen = 3
                } else {
                    while (true) {
                        when (val i = decodeElementIndex(this@SearchWordsSerializer.descriptor)) {
                            0 -> {
                                // Passing the earlier words value lets a format that meets the key
                                // twice build on what was already read.
                                words = decodeSerializableElement(this@SearchWordsSerializer.descriptor, 0, listSerializer, words)
                                seen = seen or 1
                            }
                            1 -> {
                                pageInfo = decodeSerializableElement(this@SearchWordsSerializer.descriptor, 1, PageInfo.serializer(), pageInfo)
                                seen = seen or 2
                            }
                            CompositeDecoder.DECODE_DONE -> break
                            else -> throw UnknownFieldException(i)
                        }
                    }
                }
                // Bit 1 marks the words and bit 2 the page info; if only "personalized" was
                // present, seen is 1, and 1 and 3 is 1, so the exception reports "page_info" as
                // missing before the !! below are reached.
                if ((seen and 3) != 3) {
                    throwMissingFieldException(seen, 3, this@SearchWordsSerializer.descriptor)
                }
                SearchWords(
                    words!!,
                    pageInfo!!,
                )
            }
         }

        class SearchWordsCreator : Parcelable.Creator<SearchWords> {
            override fun createFromParcel(parcel: Parcel): SearchWords {
                // Reads the count written by writeToParcel and uses it as the initial capacity,
                // then reads exactly that many words before the PageInfo, mirroring the write
                // order.
                val size = parcel.readInt()
                val words = ArrayList<SearchWord>(size)
                repeat(size) { words.add(SearchWord.CREATOR.createFromParcel(parcel)) }
                return SearchWords(
                    words,
                    PageInfo.CREATOR.createFromParcel(parcel),
                )
            }
            /**
             * Returns an all-null array of the requested length for the Parcelable framework to
             * fill.
             */
            override fun newArray(size: Int): Array<out SearchWords?> = arrayOfNulls(size)
        }
    }
}
