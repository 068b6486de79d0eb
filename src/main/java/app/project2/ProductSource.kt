package app.project2

/**
 * Where a product file comes from: the gateway's session artifacts or the creation service.
 */
enum class ProductSource {
    GATEWAY,
    CREATION,
}
