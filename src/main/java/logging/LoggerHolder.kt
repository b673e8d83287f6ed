/*
 * Holds the one Logger, kind 1, shared by the code.
 */
package logging

object LoggerHolder {
    @JvmField
    val logger = Logger(1)
}
