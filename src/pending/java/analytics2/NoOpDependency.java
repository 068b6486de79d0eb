/*
 * A Dependency with a fixed name and ready state that applies nothing to events.
 */
package analytics2;

public class NoOpDependency extends Dependency {

    public NoOpDependency(String dependencyName, boolean isReady) {
        super(dependencyName, "", isReady);
    }

    @Override
    public void applyTo(TorleLiaEvent event) {}

}
