/*
 * Collects unrelated helpers in one stateless object: collection class mapping between read-only
 * and mutable symbols, type substitution and nullability checks, IPv6 and host-name
 * canonicalization, socket stream wrapping, a suspend-block driver, Android trace sections, and
 * view, insets and factory callbacks. Host canonicalization is the longest path: canonicalizeHost
 * sends colon-bearing input through parseIpv6 and inet6AddressToAscii, and other input through IDN
 * conversion and containsInvalidHostnameAsciiCodes. hasNonNullUpperBound and
 * isTypeParameterNonNull call each other, following a type parameter's upper bound until a
 * non-parameter type is reached. The object holds no fields, so calls share no state, except that
 * each beginTraceSection needs a matching endTraceSection.
 */
package app.net.hosts

import android.os.Build
import android.os.Trace
import android.view.View

import builtins.BuiltinNames
import builtins.BuiltinRegistry

import coroutinestate.FailedState
import coroutinestate.StateBox

import descriptors.ClassSymbol
import descriptors.TypeParameterSymbol

import factory.InstanceFactory

import java.io.IOException
import java.io.InputStream
import java.net.IDN
import java.net.InetAddress
import java.net.Socket
import java.util.Arrays
import java.util.LinkedHashSet
import java.util.Locale

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

import kotlinx.coroutines.internal.q

import mapped.MappedClassSymbol

import mapping.CollectionMapping

import names.QualifiedName

import resolution.InlineClassChecks
import resolution.SymbolNames

import streams.DataBuffer
import streams.SocketTimeout
import streams.StreamSink
import streams.StreamSource
import streams.TimedSink
import streams.TimedSource
import streams.Timeout

import symbolutil.SymbolUtils

import typeops.TypeOps

import types.MapSubstitution
import types.TypeRef

import viewcompat.Insets
import viewcompat.InsetsListener
import viewcompat.ViewListener

import webutil.WebUtils

object NetUtil : ViewListener, InsetsListener, InstanceFactory {

    @JvmStatic
    fun checkRadixRange() {
        // Character's radix range is 2..36, which contains 10.
        if (10 !in Character.MIN_RADIX..Character.MAX_RADIX)
            throw IllegalArgumentException("radix 10 was not in valid range " + (Character.MIN_RADIX..Character.MAX_RADIX))
    }

    @JvmStatic
    fun mapToReadOnlyClass(classSymbol: ClassSymbol): ClassSymbol {
        // The class's name is looked up in readOnlyToMutable; an unknown name throws, and a known
        // one resolves the mapped name in the builtins that own the class.
        val unsafeName = SymbolNames.unsafeNameOf(classSymbol)

        return when (val mappedName = CollectionMapping.readOnlyToMutable[unsafeName]) {
            null -> throw IllegalArgumentException("Given class $classSymbol is not a read-only collection")
            else -> SymbolUtils.builtInsOf(classSymbol).classByName(mappedName)
        }
    }

    @JvmStatic
    fun createTypeSubstitution(from: ClassSymbol, to: MappedClassSymbol): MapSubstitution {
        // Keys and values are paired by position, so the nth parameter of from maps to the nth
        // parameter of to; if the counts differ, zip drops the extra ones.
        val keys = from.declaredTypeParameters().map { it.typeConstructor() }
        val values = to.declaredTypeParameters().map { TypeOps.asProjection(it.defaultType()) }
        return MapSubstitution(keys.zip(values).toMap(), approximateCapturedTypes = false)
    }

    /**
     * Parses s[pos, limit) as an IPv6 literal into 16 bytes, returning null for any malformed
     * input. Example "1::2": group 1 fills bytes 0–1, "::" skips bytes 2–3 and sets compress to 4,
     * and group 2 fills bytes 4–5 (b = 6). The tail then moves bytes 4–5 to 14–15 and zeroes 4–13,
     * giving 1::2.
     */
    @JvmStatic
    fun parseIpv6(pos: Int, limit: Int, s: String): InetAddress? {
        var i = pos

        // Address is always 16 bytes.
        val address = ByteArray(16)
        var b = 0
        var compress = -1
        var groupOffset = -1

        while (i < limit) {
            if (b == address.size) {
                return null // Too many groups.
            }

            if (i + 2 <= limit && s.startsWith("::", i)) {
                // The "::" represents one or more 0 groups.
                if (compress != -1) {
                    return null // Multiple "::" occurrences!
                }
                i += 2
                // Skipping two bytes here reserves the one zero group that "::" always stands for,
                // and compress marks where the later groups start.
                b += 2
                compress = b
                if (i == limit) {
                    break
                }
            } else if (b != 0) {
                // Only a group after the first needs a separator; right after "::" the loop reads
                // the next group directly.
                if (s.startsWith(":", i)) {
                    i++
                } else if (s.startsWith(".", i)) {
                    // The previous group was actually the start of an IPv4 literal: rewind to it
                    // and read four decimal bytes in place of its two bytes.
                    val ipv4Start = b - 2
                    var ipv4Offset = ipv4Start
                    var digitStart = groupOffset
                    while (digitStart < limit) {
                        if (ipv4Offset == address.size) {
                            return null // Not enough bytes left for a 4 byte address.
                        }
                        if (ipv4Offset != ipv4Start) {
                            if (s[digitStart] != '.') {
                                return null // Wrong separator.
                            }
                            digitStart++
                        }

                        var value = 0
                        var digitEnd = digitStart
                        while (digitEnd < limit) {
                            val c2 = s[digitEnd]
                            if (c2 !in '0'..'9')
                                break
                            // A zero followed by more digits is rejected, so "0" is accepted but
                            // "01" is not.
                            if (value == 0 && digitStart != digitEnd)
                                return null // Leading '0' is not allowed.
                            value = value * 10 + (c2 - '0')

                            if (value > 0xff) {
                                return null // Value is larger than a byte.
                            }
                            digitEnd++
                        }

                        if (digitEnd == digitStart) {
                            return null // No decimal digits in group.
                        }

                        address[ipv4Offset++] = value.toByte()
                        digitStart = digitEnd
                    }

                    if (ipv4Offset != ipv4Start + 4) {
                        return null // Not exactly four decimal groups.
                    }
                    // The four IPv4 bytes replace the rewound two-byte group, leaving b at
                    // ipv4Start + 4; the literal must end the address.
                    b += 2
                    break
                } else {
                    return null // Wrong group separator.
                }
            }

            // Read a group, one to four hex digits.
            groupOffset = i
            // Each hex digit shifts the value left by four bits, so "ab" becomes 0xab. Length is
            // checked after the loop, so five digits are read fully and then rejected.
            var groupValue = 0
            while (i < limit) {
                val hexDigit = WebUtils.hexValue(s[i])
                if (hexDigit == -1) {
                    break // Not a hex digit.
                }
                groupValue = (groupValue shl 4) + hexDigit
                i++
            }

            val groupLength = i - groupOffset
            if (groupLength == 0 || groupLength > 4) {
                return null // No hex digits, or > 4 hex digits!
            }

            address[b++] = (groupValue ushr 8 and 0xff).toByte()
            address[b++] = (groupValue and 0xff).toByte()
        }

        if (b != address.size) {
            if (compress == -1) {
                return null // Address didn't contain enough groups.
            }

            // Shift the groups after "::" to the end and fill the compressed segment with zeros.
            val compressedSize = b - compress
            // With b = 6 and compress = 4, bytes 4–5 move to 14–15, and the fill clears [4, 14).
            System.arraycopy(address, compress, address, address.size - compressedSize, compressedSize)
            Arrays.fill(address, compress, address.size - b + compress, 0.toByte())
        }

        return InetAddress.getByAddress(address)
    }

    @JvmStatic
    fun isMutableCollection(mutable: ClassSymbol): Boolean {
        val fqName = SymbolNames.unsafeNameOf(mutable)

        // Looks the name up in mutableToReadOnly, so only mapped mutable collection names return
        // true.
        return CollectionMapping.mutableToReadOnly.containsKey(fqName)
    }

    @JvmStatic
    fun getBuiltInClass(owner: NetUtil, name: QualifiedName, builtIns: BuiltinRegistry): ClassSymbol? {
        // A name with no mapping yields null without consulting builtIns.
        return when (val classRef = CollectionMapping.mapToKotlin(name)) {
            null -> null
            else -> builtIns.classByName(classRef.asQualifiedName())
        }
    }

    @JvmStatic
    fun TypeRef.hasNonNullUpperBound(): Boolean {
        val classifier = constructorRef().declaration()

        // An inline class counts as non-null unless its qualified name is
        // BuiltinNames.exemptInlineClass.
        val inlineClass = classifier != null && InlineClassChecks.isInlineClass(classifier) &&
                SymbolUtils.qualifiedNameOf(classifier as ClassSymbol) != BuiltinNames.exemptInlineClass

        return inlineClass || isTypeParameterNonNull()
    }

    @JvmStatic
    fun TypeRef.isTypeParameterNonNull(): Boolean {
        // A type parameter is judged by its bound.
        val parameter = constructorRef().declaration() as? TypeParameterSymbol ?: return false
        // The bound is checked with hasNonNullUpperBound, so a parameter bounded by another
        // parameter is followed until a class or other non-parameter classifier decides.
        return TypeOps.upperBoundOf(parameter).hasNonNullUpperBound()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun newBufferedSink(socket: Socket): TimedSink {
        // One timeout object is given both to the stream wrapper and to the returned sink, so both
        // use the same socket deadline.
        val timeout = SocketTimeout(socket)
        val sink = StreamSink(socket.getOutputStream(), timeout)
        return TimedSink(timeout, sink)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun newBufferedSource(socket: Socket): TimedSource {
        // The source side builds its own SocketTimeout, separate from any sink made for the same
        // socket.
        val timeout = SocketTimeout(socket)
        val source = StreamSource(socket.getInputStream(), timeout)
        return TimedSource(timeout, source)
    }

    @JvmStatic
    @Throws(Throwable::class)
    fun <T> runCoroutine(coroutine: q<T>, receiver: q<T>, block: suspend q<T>.() -> T): Any? {
        // The suspend lambda is invoked with coroutine as its continuation; a thrown exception
        // becomes a FailedState, so it follows the same path as a returned result.
        val result = try {
            @Suppress("UNCHECKED_CAST")
            (block as (q<T>, Continuation<T>) -> Any?).invoke(receiver, coroutine)
        } catch (e: Throwable) {
            FailedState(e, false)
        }

        if (result !== COROUTINE_SUSPENDED) {
            val value = coroutine.E(result)

            // A FailedState rethrows its cause, a StateBox with non-null state returns that state,
            // and any other value, including a StateBox with null state, returns as it is.
            if (value !== CoroutineMarkers.PENDING) {
                if (value is FailedState) {
                    throw value.cause
                }
                (value as? StateBox)?.state?.let { return it }
                return value
            }
        }

        return COROUTINE_SUSPENDED
    }

    /**
     * Uses a fresh Timeout rather than a socket-backed one.
     */
    @JvmStatic
    fun buffer(input: InputStream): StreamSource = StreamSource(input, Timeout())

    @JvmStatic
    fun String.canonicalizeHost(): String? {
        if (contains(":")) {
            val address = (if (startsWith("[") && endsWith("]")) {
                parseIpv6(1, length - 1, this) // Skip the square braces.
            } else {
                parseIpv6(0, length, this)
            }) ?: return null

            val addressBytes = address.address
            if (addressBytes.size == 16) {
                // IPv6 addresses are represented as an exactly 16-byte array.
                return inet6AddressToAscii(addressBytes)
            }
            if (addressBytes.size == 4) {
                return address.hostAddress // An IPv4-mapped IPv6 address.
            }
            throw AssertionError("Invalid IPv6 address: '$this'")
        }

        try {
            // IDN.toASCII throws IllegalArgumentException for labels it cannot convert, which the
            // catch turns into null.
            val result = IDN.toASCII(this).lowercase(Locale.US)
            if (result.isEmpty()) return null

            // Confirm that the IDN ToASCII result doesn't contain any illegal characters.
            if (containsInvalidHostnameAsciiCodes(result)) {
                return null
            }

            return result
        } catch (_: IllegalArgumentException) {
            return null
        }
    }

    /**
     * Example: "a b.com" returns true because of the space, and "a.com" returns false.
     */
    private fun containsInvalidHostnameAsciiCodes(hostnameAscii: String): Boolean {
        for (i in 0 until hostnameAscii.length) {
            val c = hostnameAscii[i]
            // Control characters and non-ASCII characters are not allowed.
            if (c <= '\u001f' || c >= '\u007f') {
                return true
            }
            // Neither are characters that delimit parts of a URL.
            if (" #%/:?@[\\]".indexOf(c) != -1) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the ASCII representation of a 16-byte IPv6 address, writing the longest run of
     * zero groups as "::".
     */
    private fun inet6AddressToAscii(address: ByteArray): String {
        // Go through the address looking for the longest run of 0s. Each group is 2-bytes.
        var longestRunOffset = -1
        var longestRunLength = 0
        var i = 0
        // Only runs of at least two zero groups (four bytes) are kept, and a later run must be
        // strictly longer to win. For 2001:db8:0:0:1:0:0:1, the run at offset 4 wins the tie,
        // giving "2001:db8::1:0:0:1".
        while (i < address.size) {
            val currentRunOffset = i
            // The i < 16 check stops the scan at the last group, so address[i + 1] stays in
            // bounds.
            while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                i += 2
            }
            val currentRunLength = i - currentRunOffset
            if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                longestRunOffset = currentRunOffset
                longestRunLength = currentRunLength
            }
            i += 2
        }

        // Emit each 2-byte group in hex, separated by ':'. The longest run of zeroes is "::".
        val result = DataBuffer()
        i = 0
        while (i < address.size) {
            // A leading run writes one ':' here and the next group adds the second, giving "::1";
            // a run reaching byte 16 needs the extra ':' to form a trailing "::".
            if (i == longestRunOffset) {
                result.writeByte(':'.code)
                i += longestRunLength
                if (i == 16) result.writeByte(':'.code)
            } else {
                if (i > 0) result.writeByte(':'.code)
                val group = (address[i].toInt() and 0xff) shl 8 or
                        (address[i + 1].toInt() and 0xff)
                result.writeHex(group)
                i += 2
            }
        }
        return result.readText()
    }

    @JvmStatic
    fun charEquals(c: Char, other: Char, ignoreCase: Boolean): Boolean {
        if (c == other) {
            return true
        }
        if (!ignoreCase) {
            return false
        }
        val upper = Character.toUpperCase(c)
        val otherUpper = Character.toUpperCase(other)
        // Lowercasing both uppercase forms also matches letters whose uppercase forms differ but
        // whose lowercase forms agree.
        return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper)
    }

    @JvmStatic
    fun isGetsocknameFailure(error: AssertionError): Boolean =
        error.cause != null && error.message?.contains("getsockname failed") == true

    @JvmStatic
    fun isBlankChar(c: Char): Boolean = Character.isWhitespace(c) || Character.isSpaceChar(c)

    @JvmStatic
    fun beginTraceSection(sectionName: String) {
        // On devices below API 18, both trace helpers do nothing, so begin and end calls stay
        // balanced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName)
        }
    }

    @JvmStatic
    fun endTraceSection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection()
        }
    }

    override fun onView(view: View) {}

    override fun onFinished() {}

    override fun onApplyInsets(view: View, insets: Insets): Insets {
        // Only the bottom padding changes, to the inset's bottom value, and the same insets object
        // is returned.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, insets.bottom())
        return insets
    }

    /**
     * Each call returns a new, empty, insertion-ordered set.
     */
    override fun construct(): Any = LinkedHashSet<Any?>()
}
