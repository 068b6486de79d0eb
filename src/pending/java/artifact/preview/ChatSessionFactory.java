package artifact.preview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import remote.ChatPayload;

public abstract class ChatSessionFactory implements Factory {

    public static SkeConvertService create(ChatPayload payload) {
        // checkNotNullFromProvides throws if the graph returns null, so create never returns null.
        return (SkeConvertService) Preconditions.checkNotNullFromProvides(SkeletonV2Graph.INSTANCE.createConvertService(payload));
    }
}
