/*
 * Lets a holder expose its BenefitActionSubmitter to code that needs one.
 */
package benefit

interface BenefitActionSubmitterHost {
    fun getActionSubmitter(): BenefitActionSubmitter
}
