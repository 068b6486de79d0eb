/*
 * Lets a holder expose its UserBenefitService to code that needs one.
 */
package benefit

interface BenefitProviderHost {
    fun getProvider(): UserBenefitService
}
