/*
 * Callback pair that receives the view on click and on long click.
 */
package app.controller;

import android.view.View;

public interface ViewActionListener {
   void onViewClicked(View v);

   void onViewLongClicked(View v);
}
