package fish.schedule.todo.reminder.billing.premium.status

import fish.schedule.todo.reminder.features.purchases.PurchaseManager

/** Whether the user has all of premium or can still buy more. */
class PremiumStatus private constructor(private val purchases: PurchaseManager) {
    companion object {
        fun get(): PremiumStatus = PremiumStatus(PurchaseManager.instance)
    }

    fun isPremium(): Boolean = purchases.hasPremium()

    fun canUpgrade(): Boolean = !isPremium()
}
