/*
 * Gives a two-sided result type used across the app for success or failure, with several names for
 * the same few operations. map, flatMap and fold act on First and pass Second through unchanged.
 * getOrElse and the extension getters unwrap a value. combine and the async helpers join several
 * results and stop at the first failure. Success and Failure build First and Second.
 */
package com.m360.mobile.util

import com.m360.mobile.util.log.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * The result of an operation: [First] holds its value, [Second] what went wrong (most often a
 * Throwable). Operations named after success act on [First], those named after failure on [Second].
 */
sealed class Either<out A, out B> {
    data class First<out A>(val value: A) : Either<A, Nothing>()
    data class Second<out B>(val value: B) : Either<Nothing, B>()

    /**
     * Null both for a Second and for a First that holds null.
     */
    val firstOrNull: A?
        get() = (this as? First)?.value

    val secondOrNull: B?
        get() = (this as? Second)?.value

    /**
     * Transforms only a First; a Second comes back as the same instance, retyped.
     */
    inline fun <C> map(transform: (A) -> C): Either<C, B> = when (this) {
        is First -> First(transform(value))
        is Second -> this
    }

    /**
     * This and the next two are other names for map, all acting on First.
     */
    inline fun <C> mapFirst(transform: (A) -> C): Either<C, B> = map(transform)

    inline fun <C> mapRight(transform: (A) -> C): Either<C, B> = map(transform)

    inline fun <C> mapSuccess(transform: (A) -> C): Either<C, B> = map(transform)

    /**
     * The mirror of map, transforming only a Second, for example to turn a Throwable into a UI
     * error.
     */
    inline fun <C> mapSecond(transform: (B) -> C): Either<A, C> = when (this) {
        is First -> this
        is Second -> Second(transform(value))
    }

    /**
     * Both branches must produce the same type C; unwrap is the same operation under success and
     * failure names.
     */
    inline fun <C> fold(onFirst: (A) -> C, onSecond: (B) -> C): C = when (this) {
        is First -> onFirst(value)
        is Second -> onSecond(value)
    }

    inline fun <C> unwrap(onSuccess: (A) -> C, onFailure: (B) -> C): C = fold(onSuccess, onFailure)

    /** Runs the action on the value, and returns this result unchanged. */
    inline fun onFirst(action: (A) -> Unit): Either<A, B> = also { if (this is First) action(value) }

    /**
     * Like onFirst but for a failure; logFailure and reportFailure are built on it.
     */
    inline fun onSecond(action: (B) -> Unit): Either<A, B> = also { if (this is Second) action(value) }

    inline fun ifFirst(action: (A) -> Unit): Either<A, B> = onFirst(action)

    inline fun onSuccess(action: (A) -> Unit): Either<A, B> = onFirst(action)

    inline fun onFailure(action: (B) -> Unit): Either<A, B> = onSecond(action)

    /**
     * Chains a step that can itself fail; a Second skips the transform and is passed on as is.
     */
    inline fun <C> flatMap(transform: (A) -> Either<C, @UnsafeVariance B>): Either<C, B> = when (this) {
        is First -> transform(value)
        is Second -> this
    }

    inline fun <C> flatMapRight(transform: (A) -> Either<C, @UnsafeVariance B>): Either<C, B> = flatMap(transform)

    inline fun <C> flatMapEither(transform: (A) -> Either<C, @UnsafeVariance B>): Either<C, B> = flatMap(transform)

    /** Replaces a failure by the result of another attempt; a value stays as it is. */
    inline fun <C> flatMapSecond(transform: (B) -> Either<@UnsafeVariance A, C>): Either<A, C> = when (this) {
        is First -> this
        is Second -> transform(value)
    }

    /**
     * Another name for flatMapSecond that keeps the failure type B.
     */
    inline fun ifSecond(transform: (B) -> Either<@UnsafeVariance A, @UnsafeVariance B>): Either<A, B> =
        flatMapSecond(transform)

    /** The value; on a failure, [onSecond] must leave the caller (return or throw). */
    inline fun getOrReturn(onSecond: (B) -> Nothing): A = getOrElse(onSecond)

    /**
     * Unlike getOrReturn, onSecond may supply a fallback value of type A here.
     */
    inline fun getOrElse(onSecond: (B) -> @UnsafeVariance A): A = when (this) {
        is First -> value
        is Second -> onSecond(value)
    }

    companion object {
        fun <A> first(value: A): Either<A, Nothing> = First(value)

        fun <B> second(value: B): Either<Nothing, B> = Second(value)
    }
}

@Suppress("FunctionName")
fun <A> Success(value: A): Either<A, Nothing> = Either.First(value)

@Suppress("FunctionName")
fun <B> Failure(error: B): Either<Nothing, B> = Either.Second(error)

fun <A> A.asEither(): Either<A, Nothing> = Either.First(this)

fun <A> Either<A, *>.getOrNull(): A? = (this as? Either.First)?.value

inline fun <A, B> Either<A, B>.getOrHandle(onSecond: (B) -> A): A = getOrElse(onSecond)

/**
 * For example, Failure(e).getOrDefault(0) is 0, while a Success keeps its value even when it is
 * null.
 */
fun <A> Either<A, *>.getOrDefault(default: A): A = if (this is Either.First) value else default

/**
 * Rethrows the stored Throwable itself, so callers get the same exception object.
 */
fun <A> Either<A, Throwable>.getOrThrow(): A = when (this) {
    is Either.First -> value
    is Either.Second -> throw value
}

fun <B> Either<*, B>.exceptionOrNull(): B? = secondOrNull

/**
 * Unlike getOrNull, this tells a success holding null apart from a failure.
 */
fun Either<*, *>.isSuccess(): Boolean = this is Either.First

fun Either<*, *>.isFailure(): Boolean = this is Either.Second

/** Logs a failure as an error, without reporting it. */
fun <A> Either<A, Throwable>.logFailure(): Either<A, Throwable> = onSecond {
    Logger.log(level = Logger.Level.ERROR, throwable = it, message = it.message.orEmpty())
}

/** Sends a failure to crash reporting, once per call. */
fun <A> Either<A, Throwable>.reportFailure(): Either<A, Throwable> = onSecond { Logger.report(it) }

/** All the values in order, or the first failure. */
fun <A, B> Iterable<Either<A, B>>.combine(): Either<List<A>, B> =
    map { either -> either.getOrElse { return Either.Second(it) } }.asEither()

/** All the values under their keys, or the first failure. */
fun <K, A, B> Map<K, Either<A, B>>.combine(): Either<Map<K, A>, B> =
    mapValues { (_, either) -> either.getOrElse { return Either.Second(it) } }.asEither()

/**
 * The JvmName keeps this function apart on the JVM from the Map.combine extension, which would
 * otherwise compile to a static method with the same name and parameters.
 */
@JvmName("combineResults")
fun <K, A, B> combine(results: Map<K, Either<A, B>>): Either<Map<K, A>, B> = results.combine()

/** Runs both calls concurrently and joins their values, or gives the first failure. */
suspend fun <A1, A2, B, R> asyncCombine(
    first: suspend () -> Either<A1, B>,
    second: suspend () -> Either<A2, B>,
    transform: suspend (A1, A2) -> R,
): Either<R, B> = asyncFlatCombine(first, second) { a1, a2 -> Success(transform(a1, a2)) }

/**
 * Starts all three calls at once and awaits all of them before checking them in order, so the
 * first call's failure wins over the second's and third's.
 */
suspend fun <A1, A2, A3, B, R> asyncCombine(
    first: suspend () -> Either<A1, B>,
    second: suspend () -> Either<A2, B>,
    third: suspend () -> Either<A3, B>,
    transform: suspend (A1, A2, A3) -> R,
): Either<R, B> = coroutineScope {
    val results = listOf(async { first() }, async { second() }, async { third() }).map { it.await() }
    // The three results share one list typed by their common supertype, so each value is cast back
    // to its own type by its position.
    @Suppress("UNCHECKED_CAST")
    results.combine().map { (a1, a2, a3) -> transform(a1 as A1, a2 as A2, a3 as A3) }
}

/**
 * Both calls start at once. If first fails, its failure is returned without reading the second,
 * though coroutineScope still waits for the second call to finish.
 */
suspend fun <A1, A2, B, R> asyncFlatCombine(
    first: suspend () -> Either<A1, B>,
    second: suspend () -> Either<A2, B>,
    transform: suspend (A1, A2) -> Either<R, B>,
): Either<R, B> = coroutineScope {
    val firstResult = async { first() }
    val secondResult = async { second() }
    firstResult.await().flatMap { a1 -> secondResult.await().flatMap { a2 -> transform(a1, a2) } }
}
