package app.resource.api;

import com.cybetor.core.models.resource.KnowledgeMaterialRequest;
import com.cybetor.core.models.resource.SaveMaterialRequest;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface MaterialApi {
    public abstract static class MaterialApiDefaults {
        /**
         * Fills default arguments for searchCloud from mask bits: 2 gives an empty second list, 4
         * sets matchAllTags to true, 8 sets page size 20, and 16 sets page 0. Keywords have no
         * default. For example, mask 24 gives page 0 of size 20. A non-null thiz always throws.
         */
        public static Object searchCloud(MaterialApi receiver, List keywords, List list, boolean z, int i, int i2, Continuation continuation, int mask, Object thiz) {
            if (thiz != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchCloud");
            }
            if ((mask & 2) != 0) {
                list = CollectionsKt.emptyList();
            }
            boolean matchAllTags = (mask & 4) != 0 ? true : z;
            int pageSize = (mask & 8) != 0 ? 20 : i;
            int page = (mask & 16) != 0 ? 0 : i2;
            return receiver.searchCloud(keywords, list, matchAllTags, pageSize, page, continuation);
        }

        /**
         * Defaults for searchMulit: bit 2 nulls category, bit 4 sets page 1, and bit 8 nulls sort.
         * The default page here is 1, not 0 as in searchCloud. A non-null thiz always throws.
         */
        public static Object searchMulit(MaterialApi receiver, String keyword, String category, int page, String sort, Continuation continuation, int mask, Object thiz) {
            if (thiz != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchMulit");
            }
            if ((mask & 2) != 0) {
                category = null;
            }
            if ((mask & 4) != 0) {
                page = 1;
            }
            if ((mask & 8) != 0) {
                sort = null;
            }
            return receiver.searchMulit(keyword, category, page, sort, continuation);
        }
    }

    Object addKnowledgeMaterial(KnowledgeMaterialRequest knowledgeMaterialRequest, Continuation continuation);

    Object deleteMaterial(String str, Continuation continuation);

    Object deleteMaterials(List list, String str, Continuation continuation);

    Object fetchPage(String str, int i, int i2, Continuation continuation);

    Object getCloudTree(Continuation continuation);

    Object getCollection(String str, Continuation continuation);

    Object getMaterial(String str, Continuation continuation);

    Object getRecommendations(Continuation continuation);

    Object getSubjects(Continuation continuation);

    Object listByStatus(int i, int i2, String str, Continuation continuation);

    Object removeFavorites(List list, Continuation continuation);

    Object renameMaterial(String str, String str2, Continuation continuation);

    Object saveMaterial(SaveMaterialRequest saveMaterialRequest, Continuation continuation);

    Object searchCloud(List list, List list2, boolean z, int i, int i2, Continuation continuation);

    Object searchMulit(String str, String str2, int i, String str3, Continuation continuation);

    Object updateTags(String str, List list, Continuation continuation);

    Object uploadFile(String str, String str2, String str3, Continuation continuation);
}
