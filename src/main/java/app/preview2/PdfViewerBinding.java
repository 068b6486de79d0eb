/*
 * Binds the PDF viewer layout, a FrameLayout root with a title text and a PDF renderer view.
 * inflate builds the tree from LayoutIds.pdfViewer and hands it to bind. bind requires both
 * children and throws a NullPointerException naming the first absent one.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rajat.pdfviewer.PdfRendererView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class PdfViewerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PdfRendererView pdfView;

  @NonNull
  public final TextView titleText;

  /**
   * The title comes before the PDF view, matching the order bind resolves them.
   */
  public PdfViewerBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull PdfRendererView pdfView) {
    this.rootView = rootView;
    this.pdfView = pdfView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, while attachment is done separately and only when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.pdfViewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfViewerBinding bind(@NonNull View rootView) {
    int id;
    // With two lookups, a missing title ends the block at once and the PDF view is never searched.
    // A missing PDF view is reported only when the title was found.
    missingId: {
      id = ViewIds.pdfViewerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.pdfViewerPdfView;
      PdfRendererView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      // The root view is cast to FrameLayout, so a different root type fails with
      // ClassCastException.
      return new PdfViewerBinding((FrameLayout) rootView, titleText, pdfView);
    }
    // id holds the ID whose lookup returned null. Its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
