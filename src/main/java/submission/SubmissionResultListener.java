package submission;

import app.chat.source.ProjectDetailSourceAttachment;
import app.projectdetail3.ProjectDetailMyWorksMultiImageResult;

/**
 * Takes what a picker hands back; each returns whether the result was taken.
 */
public interface SubmissionResultListener {
    boolean onImagesPicked(ProjectDetailMyWorksMultiImageResult result);

    boolean canAttach(ProjectDetailSourceAttachment attachment);
}
