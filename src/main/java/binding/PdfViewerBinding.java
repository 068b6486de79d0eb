/*
 * Gives typed access to a PDF viewer screen: a constraint-layout root with a content frame,
 * toolbar, PDF renderer, progress bar and message text. Callers either inflate the layout or bind
 * an existing view. bind resolves every required child by ID and either returns a complete binding
 * or throws, naming the first absent view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.rajat.pdfviewer.PdfRendererView;

import app.resources4.LayoutIds;
import app.resources4.ViewIds;

public final class PdfViewerBinding implements ViewBinding {

  public final ConstraintLayout rootLayout;

  public final FrameLayout contentFrame;

  public final MaterialToolbar toolbar;

  /**
   * When built by bind, container is the root view itself, the same object as rootLayout.
   */
  public final ConstraintLayout container;

  public final PdfRendererView pdfView;

  public final ProgressBar progressBar;

  public final TextView messageText;

  public PdfViewerBinding(ConstraintLayout rootLayout,
      FrameLayout contentFrame, MaterialToolbar toolbar,
      ConstraintLayout container, PdfRendererView pdfView,
      ProgressBar progressBar, TextView messageText) {
    this.rootLayout = rootLayout;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
    this.container = container;
    this.pdfView = pdfView;
    this.progressBar = progressBar;
    this.messageText = messageText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent and no attachment, so the returned root has not been added to any view
   * group.
   */
  public static PdfViewerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates detached and then calls addView itself when attachToParent is set, so parent
   * may only be null when attachToParent is false.
   */
  public static PdfViewerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.pdfViewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PdfViewerBinding bind(View rootView) {
    int id;
    // Children are looked up in the order content frame, toolbar, PDF view, progress bar, message
    // text. id always holds the ID being checked, so the exception names the first one absent. A
    // root that isn't a ConstraintLayout fails with ClassCastException before the PDF view lookup.
    missingId: {
      id = ViewIds.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.pdfView;
      PdfRendererView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new PdfViewerBinding((ConstraintLayout) rootView, contentFrame, toolbar, container,
          pdfView, progressBar, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
