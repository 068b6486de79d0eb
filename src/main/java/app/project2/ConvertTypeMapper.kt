/*
 * Builds the list of conversion actions offered for a document or presentation, and translates
 * between the local ConversionOption enum and ArtifactOpenOption. getConvertActions picks a fixed
 * list for each source type, and neither list offers conversion to the source's own type. It then
 * drops QuoteToInput unless the caller asks to keep it. convertToOpenOption and
 * convertToLocalAction only delegate to mapToOpenOption and mapToLocalAction. Those two pair
 * same-named entries one to one, so converting a value there and back returns the value you
 * started with.
 */
package app.project2

import app.artifact2.ArtifactOpenOption
import app.artifact2.SourceType

/**
 * 获取转换选项列表。
 *
 * Args:
 *   sourceType: 文档类型。
 *   includeQuoteToInput: 是否包含引用选项。
 *
 * Returns:
 *   List<ArtifactOpenOption>: 可用的转换操作。
 */
fun getConvertActions(
    sourceType: SourceType,
    includeQuoteToInput: Boolean,
): List<ArtifactOpenOption>{
    val actions = when (sourceType) {
        SourceType.Document -> listOf(
            ArtifactOpenOption.QuoteToInput,
            ArtifactOpenOption.ConvertToPpt,
            ArtifactOpenOption.ConvertToPodcast,
            ArtifactOpenOption.ConvertToVideo,
        )

        SourceType.Presentation -> listOf(
            ArtifactOpenOption.QuoteToInput,
            ArtifactOpenOption.ConvertToDocument,
            ArtifactOpenOption.ConvertToPodcast,
            ArtifactOpenOption.ConvertToVideo,
        )
    }
    // Example: for Presentation with includeQuoteToInput false, the result is ConvertToDocument,
    // ConvertToPodcast, ConvertToVideo; with true, QuoteToInput stays first.
    return actions.filter { include ->
        includeQuoteToInput || include != ArtifactOpenOption.QuoteToInput
    }
}
/**
 * 本地转换操作映射到成品打开选项。
 *
 * Args:
 *   conversionOption: 本地转换操作。
 *
 * Returns:
 *   ArtifactOpenOption: 成品打开选项。
 */
fun convertToOpenOption(conversionOption: ConversionOption): ArtifactOpenOption {
    return mapToOpenOption(conversionOption)
}
/**
 * 成品打开选项映射到本地转换操作。
 *
 * Args:
 *   action: 成品打开选项。
 *
 * Returns:
 *   ConversionOption: 本地转换操作。
 */
fun convertToLocalAction(action: ArtifactOpenOption): ConversionOption {
    return mapToLocalAction(action)
}
/**
 * 本地转换操作映射到成品打开选项。
 *
 * Args:
 *   option: 本地转换操作。
 *
 * Returns:
 *   ArtifactOpenOption: 成品打开选项。
 */
fun mapToOpenOption(option: ConversionOption): ArtifactOpenOption {
    return when(option) {
        ConversionOption.QuoteToInput -> ArtifactOpenOption.QuoteToInput
        ConversionOption.ConvertToDocument -> ArtifactOpenOption.ConvertToDocument
        ConversionOption.ConvertToPpt -> ArtifactOpenOption.ConvertToPpt
        ConversionOption.ConvertToVideo -> ArtifactOpenOption.ConvertToVideo
        ConversionOption.ConvertToPodcast -> ArtifactOpenOption.ConvertToPodcast
    }
}
/**
 * 成品打开选项映射到本地转换操作。
 *
 * Args:
 *   action: 成品打开选项。
 *
 * Returns:
 *   ConversionOption: 本地转换操作。
 */
fun mapToLocalAction(action: ArtifactOpenOption): ConversionOption {
    // This when has no else branch, so an entry added to either enum stops compilation until it is
    // paired here and in mapToOpenOption.
    return when(action){
        ArtifactOpenOption.QuoteToInput ->  ConversionOption.QuoteToInput
        ArtifactOpenOption.ConvertToDocument -> ConversionOption.ConvertToDocument
        ArtifactOpenOption.ConvertToPpt -> ConversionOption.ConvertToPpt
        ArtifactOpenOption.ConvertToVideo -> ConversionOption.ConvertToVideo
        ArtifactOpenOption.ConvertToPodcast -> ConversionOption.ConvertToPodcast
    }
}
