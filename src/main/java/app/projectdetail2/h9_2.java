package app.projectdetail2;

/**
 * Lost name: the key under which the component's view-model provider map holds the chat v2
 * project detail view model (com.altavik.feature.project_detail.chatv2.ProjectDetailViewModel).
 */
public final class h9_2 {
    public static final String a = "com.altavik.feature.project_detail.chatv2.ProjectDetailViewModel";

    private h9_2() {
    }
}
