package app.provider3

import app.player2.PlayerFactory

/**
 * Provides the host's [PlayerFactory].
 */
interface ConfigProvider {

    /**
     * Non-null by signature, so every implementation must supply a factory.
     */
    val payload2: PlayerFactory
}
