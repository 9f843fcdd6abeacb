/*
 * Models an outcome as either a success carrying a non-null value or a failure carrying an
 * exception, and each case compares equal by its payload alone.
 */
package app.result

sealed class Result2<out V, out E : Exception> {
    /**
     * With Nothing as its error type, a Success fits any Result2.
     */
    class Success<out V : Any>(val value: V) : Result2<V, Nothing>() {
        override fun equals(other: Any?) = this === other || (other is Success<*> && value == other.value)
        override fun hashCode(): Int = value.hashCode()
        override fun toString() = "[Success: $value]"
    }

    class Failure<out E : Exception>(val error: E) : Result2<Nothing, E>() {

        override fun equals(other: Any?) = this === other || (other is Failure<*> && error == other.error)

        override fun hashCode(): Int = error.hashCode()

        override fun toString() = "[Failure: ${error}]"
    }
}
