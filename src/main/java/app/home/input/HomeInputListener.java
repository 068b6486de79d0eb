/*
 * Single-method callback interface that receives a HomeInputFragment instance.
 */
package app.home.input;

import com.altavik.feature.home_input.HomeInputFragment;

public interface HomeInputListener {
    void onHomeInputFragment(HomeInputFragment fragment);
}
