package shell

/** Timeline events of the project detail shell; the screen holds one from its start. */
class ProjectDetailEventBus
