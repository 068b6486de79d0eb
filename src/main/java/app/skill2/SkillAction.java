/*
 * Defines three stateless singleton results for a skill flow (add, try and none), each compared by
 * type rather than by identity.
 */
package app.skill2;

public interface SkillAction {
    public static final class AddSkillAction implements SkillAction {
        /**
         * Shared instance; other instances can still exist, but equals treats every AddSkillAction
         * as equal to this one.
         */
        public static final AddSkillAction INSTANCE = new AddSkillAction();

        @Override public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof AddSkillAction))
                return false;
            return true;
        }

        @Override public int hashCode() {
            // Constant hash, matching equals, which makes all instances of the class equal.
            return 449340890;
        }

        @Override public String toString() {
            return "AddSkill";
        }
    }

    public static final class TrySkillAction implements SkillAction {
        /**
         * Same pattern as AddSkillAction: any TrySkillAction equals INSTANCE and hashes to one
         * constant.
         */
        public static final TrySkillAction INSTANCE = new TrySkillAction();

        @Override public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof TrySkillAction))
                return false;
            return true;
        }

        @Override public int hashCode() {
            return -655639296;
        }

        @Override public String toString() {
            return "TrySkill";
        }
    }

    public static final class NoneAction implements SkillAction {
        /**
         * Shares the same type-only equality, so a NoneAction from any source matches INSTANCE in
         * equals checks.
         */
        public static final NoneAction INSTANCE = new NoneAction();

        @Override public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof NoneAction))
                return false;
            return true;
        }

        @Override public int hashCode() {
            return -1267934238;
        }

        @Override public String toString() {
            return "None";
        }
    }
}
