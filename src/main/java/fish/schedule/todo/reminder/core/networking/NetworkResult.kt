package fish.schedule.todo.reminder.core.networking

/**
 * The outcome of a backend request: the parsed body, or the failure that stands in its place.
 */
sealed class NetworkResult<out T> {
    /** isCache: OkHttp answered after a prior response (a redirect or an auth retry). */
    class Success<T>(val data: T, val isCache: Boolean) : NetworkResult<T>()

    class Failure(val failure: NetworkFailure) : NetworkResult<Nothing>()

    fun dataOrNull(): T? = (this as? Success)?.data

    fun failureOrNull(): NetworkFailure? = (this as? Failure)?.failure

    override fun toString(): String = when (this) {
        is Success -> "success($data)"
        is Failure -> "failure(${failure.message})"
    }

    companion object {
        fun <T> success(data: T, isCache: Boolean = false): NetworkResult<T> = Success(data, isCache)

        fun <T> failure(failure: NetworkFailure): NetworkResult<T> = Failure(failure)
    }
}
