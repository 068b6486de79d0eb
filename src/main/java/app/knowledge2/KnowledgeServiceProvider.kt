package app.knowledge2

//region [knowledge]public-api

interface KnowledgeServiceProvider {
  /**
   * Non-null by signature, so every implementation must return a service.
   */
  fun getService(): KnowledgeService
}
//endregion
