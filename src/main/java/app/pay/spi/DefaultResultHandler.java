/*
 * An IPaySkFacade whose execute does no work and returns Unit at once, never suspending.
 */
package app.pay.spi;

import app.pay.facade.IPaySkFacade;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * DefaultResultHandler
 *
 */
public final class DefaultResultHandler implements IPaySkFacade {
    @Override
    public Object execute(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
