/*
 * Dependency that carries only its name, optional target and ready flag; applyTo adds nothing to
 * the event.
 */
package analytics2;

/**
 * 不需要其他信息的依赖
 */
public class SimpleDependency extends Dependency {
    public SimpleDependency(String name, String dependencyTarget, boolean isReady) {
        super(name, dependencyTarget, isReady);
    }

    public SimpleDependency(String name, boolean isReady) {
        super(name, isReady);
    }

    @Override
    public void applyTo(TorleLiaEvent event) {

    }
}
