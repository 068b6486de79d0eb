package app.shared

import com.altavik.feature.evvaren.service.EvvaRenConfServiceImpl

/**
 * Implementers expose the conf service as a read-only EvvaRenConfServiceImpl property.
 */
interface EvvaRenConfProvider {
    val confService: EvvaRenConfServiceImpl
}
