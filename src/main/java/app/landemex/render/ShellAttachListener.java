/*
 * One-method callback that hands the implementer a ChatAction.
 */
package app.landemex.render;

public interface ShellAttachListener {
   void onShellAttached(ChatAction action);
}
