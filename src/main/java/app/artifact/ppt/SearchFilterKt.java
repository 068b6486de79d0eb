/*
 * Helpers for a PPT artifact source: a content test, a merge of two sources, a score for a family
 * envelope, and the choice of a generating-progress label. combineFilters, hasNoCriteria,
 * computeScore and buildCandidateResult only forward to mergeFilters, isEmptyFilter,
 * scoreCandidate and buildResult. mergeFilters fills each empty part of the current source from
 * the incoming one. buildResult turns streaming page counts and a ContentState into a hidden or
 * visible label.
 */
package app.artifact.ppt;

import app.artifact6.ArtifactCodeBlock;
import app.common.ids.ResourceIds;

import artifact.family.ArtifactFamilySourceEnvelope;
import artifact.preview.ArtifactDetailChecks;
import artifact.preview.ArtifactVisibilityState;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class SearchFilterKt
{
   /**
    * Null gives false. Any page URL gives true; otherwise true only if a page HTML or a code
    * block's code fails StringsKt.isBlank.
    */
   public static final boolean isEmptyFilter(ArtifactPptSource source)
   {
      if(source != null)
      {
         if(source.getPageUrls().isEmpty())
         {
            Iterable htmls = (Iterable)source.getPageHtmls();
            // A non-Collection iterable is always walked; an empty Collection goes straight to the
            // code blocks. For example, with no page URLs, HTMLs [" ", "<p>"] give true at the
            // second item, while HTMLs [" "] with only blank code blocks give false.
            if(!(htmls instanceof Collection) || !((Collection)htmls).isEmpty())
            {
               Iterator htmlIterator = htmls.iterator();
               while(htmlIterator.hasNext())
               {
                  String html = (String)htmlIterator.next();
                  if(!kotlin.text.StringsKt.isBlank(html))
                  {
                     return true;
                  }
               }
            }

            Iterable codeBlocks = (Iterable)source.getCodeBlocks();
            if(codeBlocks instanceof Collection && ((Collection)codeBlocks).isEmpty())
            {
               return false;
            }

            Iterator blockIterator = codeBlocks.iterator();
            while(blockIterator.hasNext())
            {
               ArtifactCodeBlock block = (ArtifactCodeBlock)blockIterator.next();
               if(!kotlin.text.StringsKt.isBlank(block.getCode()))
               {
                  return true;
               }
            }
            return false;
         }

         // A source with any page URL returns here without its HTML or code blocks being read.
         return true;
      }
      else
      {
         return false;
      }
   }

   public static final ArtifactPptSource combineFilters(ArtifactPptSource filter1, ArtifactPptSource filter2)
   {
      return mergeFilters(filter1, filter2);
   }

   /**
    * Gives 0 when a source already exists, when the envelope is not a detail view, or when
    * PptRenderPolicy does not treat it as a render request. The source is checked first, so ref is
    * not read when a source is present. Only with no source and both checks passing does it return
    * PptRenderPolicy.limitCount(1, ref.isRefReady()).
    */
   public static final int scoreCandidate(ArtifactFamilySourceEnvelope ref, ArtifactPptSource source)
   {
      if(source != null)
      {
         return 0;
      }
      else if(!ArtifactDetailChecks.isDetailView(ref))
      {
         return 0;
      }
      else if(!PptRenderPolicy.INSTANCE.isPptRenderRequest(ref))
      {
         return 0;
      }
      else
      {
         boolean refReady = ref.isRefReady();
         return PptRenderPolicy.INSTANCE.limitCount(1, refReady);
      }
   }

   public static final ArtifactVisibilityState buildCandidateResult(ArtifactPptStreamingPageCountState pageCountState, ContentState contentState)
   {
      return buildResult(pageCountState, contentState);
   }

   public static final boolean hasNoCriteria(ArtifactPptSource filter) {
        return isEmptyFilter(filter);
    }

   public static final ArtifactPptSource mergeFilters(ArtifactPptSource current, ArtifactPptSource incoming) {
        // Either side null returns the other one, so two nulls give null.
        if (current == null) return incoming;
        if (incoming == null) return current;

        // Each list keeps the current value unless it is empty; code blocks unless all of them are blank
        List<String> urls = !current.getPageUrls().isEmpty()
            ? current.getPageUrls()
            : incoming.getPageUrls();

        List<String> htmls = !current.getPageHtmls().isEmpty()
            ? current.getPageHtmls()
            : incoming.getPageHtmls();

        List<String> baseUrls = !current.getPageBaseUrls().isEmpty()
            ? current.getPageBaseUrls()
            : incoming.getPageBaseUrls();

        // Unlike the other lists, the code blocks are judged by content, not size. For example,
        // current blocks whose only code is "  " lose to incoming blocks with "x".
        boolean hasCode = false;
        for (ArtifactCodeBlock block : current.getCodeBlocks()) {
            if (!kotlin.text.StringsKt.isBlank(block.getCode())) {
                hasCode = true;
                break;
            }
        }

        List<ArtifactCodeBlock> codeBlocks = hasCode
            ? current.getCodeBlocks()
            : incoming.getCodeBlocks();

        // The last four fields keep
        // current's own values; only the four lists change.
        return new ArtifactPptSource(urls, htmls, baseUrls, codeBlocks, current.getTitle(), current.getFileType(), current.getStreaming(), current.getInteractionDisabled());
    }

   public static final int computeScore(ArtifactFamilySourceEnvelope ref, ArtifactPptSource filter) {
        return scoreCandidate(ref, filter);
    }

    public static final ArtifactVisibilityState buildResult(ArtifactPptStreamingPageCountState counts, ContentState appearance) {
        // Hidden when loading is not shown, or when content is Unsupported or Error, whatever the
        // counts are.
        if (!counts.getShowGeneratingLoading() || appearance == ContentState.Unsupported || appearance == ContentState.Error) {
            return ArtifactVisibilityState.Hidden.INSTANCE;
        }
        Integer total = counts.getDisplayTotal();
        if (total != null) {
            // The current count is capped at the total, so 7 pages against a total of 5 shows 5 of
            // 5.
            int current = Math.min(counts.getCurrentPageCount(), total.intValue());
            return new ArtifactVisibilityState.Visible(
                ResourceIds.generatingPagesProgress,
                java.util.Arrays.<Object>asList(Integer.valueOf(current), total)
            );
        }
        // Without a total, only the current count is passed, under the count-only resource.
        return new ArtifactVisibilityState.Visible(
            ResourceIds.generatingPagesCount,
            java.util.Collections.<Object>singletonList(Integer.valueOf(counts.getCurrentPageCount()))
        );
    }
}
