package app.session;

import cx.e_2;
import cy.g_2;
import cy.o0_2;

/**
 * updateActive, start and stop take a continuation and return Object, while release takes none.
 */
public interface Session {
   g_2 getSettings();

   o0_2 getState();

   Object updateActive(boolean active, e_2 continuation);

   Object start(e_2 continuation);

   Object stop(e_2 continuation);

   void release();
}
