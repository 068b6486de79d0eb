/*
 * Gives typed access to the views of a media list item: an image, a container frame, a title and a
 * footer frame under a LinearLayout root. Both inflate paths end in bind, which resolves each
 * child by ID in order and throws a NullPointerException naming the first ID it cannot find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;

/**
 * ListItemMedia 的 ViewBinding。使用 [bind] 绑定现有 View。
 */
public final class ListItemMediaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout details;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout footer;

  /**
   * Stores the views as given; bind passes the cast root in the first position and again as
   * details.
   */
  public ListItemMediaBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull FrameLayout container, @NonNull LinearLayout details, @NonNull TextView title,
      @NonNull FrameLayout footer) {
    this.rootView = rootView;
    this.image = image;
    this.container = container;
    this.details = details;
    this.title = title;
    this.footer = footer;
  }

  /**
   * Narrows ViewBinding.getRoot to LinearLayout so callers avoid a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the item is detached and gets no parent layout params.
   */
  @NonNull
  public static ListItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates unattached and adds the root to parent only when attachToParent is true.
   * parent must not be null in that case. bind then runs on the finished tree.
   */
  @NonNull
  public static ListItemMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ProjectLayoutResources.listItemMedia, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMediaBinding bind(@NonNull View rootView) {
    // 这段代码的目的是通过获取视图（View）的 ID 绑定布局中的各个子视图（UI 组件）。

    // 通过 ProjectIdMapResources.mediaImage 查找对应的子视图，类型为 ImageView
    int id = ProjectIdMapResources.mediaImage;
    // Lookups run image, container, title, footer. If several are missing, the error names the
    // first of them in this order.
    missingId: {
      ImageView image = ViewBindings.findChildViewById(rootView, id);

      // 如果 image 为 null，表示找不到对应的子视图
      if (image == null) {
        break missingId;
      }

      // 如果找到了 image 视图，继续查找 container 视图，依此类推
      id = ProjectIdMapResources.mediaContainer;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // details 视图实际上是根视图本身，它是一个 LinearLayout
      LinearLayout details = (LinearLayout) rootView;

      // 查找 title 和 footer 视图，继续在视图树中查找这些子视图并绑定到相应的变量
      id = ProjectIdMapResources.mediaTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The footer is the last lookup, so reaching the return means all four children exist.
      id = ProjectIdMapResources.mediaFooter;
      FrameLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // 所有子视图都已找到，创建绑定对象
      return new ListItemMediaBinding((LinearLayout) rootView, image, container, details, title, footer);
    }

    // 如果任何子视图找不到，程序跳出 missingId 块执行到这里：
    // 通过根视图的资源获取缺失 id 的资源名称，抛出 NullPointerException 异常，表示某个必需的视图未找到。
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
