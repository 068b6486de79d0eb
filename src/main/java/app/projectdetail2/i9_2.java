package app.projectdetail2;

/**
 * Lost name: the key of the chat v2 project detail view model
 * (com.altavik.feature.project_detail.chatv2.ProjectDetailViewModel) in the component's map of view-model keys.
 */
public final class i9_2 {
    public static final String a = "com.altavik.feature.project_detail.chatv2.ProjectDetailViewModel";

    private i9_2() {
    }
}
