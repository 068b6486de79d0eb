/*
 * Callback contract for the project detail screen: mostly hooks without arguments, plus methods
 * that take a clicked view, selected tags, a dispatched action or an input attachment.
 */
package app.projectdetail;

import android.view.View;

import java.util.List;

import app.chat.input.AltavikInputAttachment;
import app.gesture.ProjectDetailAction;

public interface ProjectDetailView {
    public void onFocus();

    public void onCollapse();

    public void onUpdate();

    public void onJump();

    public void onNext();

    public void onQuit();

    public void onExpand();

    public void onMoreClick(View view);

    /**
     * types is a raw List, so its element type is not checked at compile time.
     */
    public void onTagsSelected(String projectId, List types);

    public void onBackTapped();

    void dispatch(ProjectDetailAction input);

    void onBind();

    void onExit();

    void onReset();

    void onShow();

    void onTop();

    void onWaitingState();

    void onOpen();

    void showTask(AltavikInputAttachment attachment);

    void updateTask(AltavikInputAttachment attachment);
}
