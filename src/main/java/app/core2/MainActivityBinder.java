package app.core2;

import com.altavik.feature.main.MainActivity;

import app.lorlador.LorlaDorChecker;

public abstract class MainActivityBinder {

    public static void injectLorlaDorChecker(MainActivity activity, LorlaDorChecker checker) {
        // Assigns directly, so lorlaDorChecker must stay reachable from this package.
        activity.lorlaDorChecker = checker;
    }
}
