/*
 * Gathers device details from Android system services, build constants, display metrics, and the
 * app's package name and shared preferences. It probes for accelerators by loading native
 * libraries, scanning a vendor library directory and reading system properties through the getprop
 * command. The probes catch failures and return false or an empty string instead of throwing.
 */
package com.rennorel.engine.device

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.rennorel.engine.SDK
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.util.regex.MatchResult
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * get glEsVersion from android device's constants
 * */
fun glEsVersion(): String? {
    return (SDK.application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo.glEsVersion
}


/**
 * get device's model name such as "Google Pixel4"
 * */
fun deviceModelName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

/**
 * Loading the library is the test itself, so a passing check also leaves that library loaded in
 * the process; a missing library or a denied load gives false.
 */
private fun hasNativeLibrary(libName: String): Boolean {
    return try {
        System.loadLibrary(libName)
        true
    } catch (e: UnsatisfiedLinkError) {
        false
    } catch (e: SecurityException) {
        false
    }
}

/**
 * Matches by substring on file names in /vendor/lib64 only; an absent or unreadable directory
 * makes list() return null, which falls through to false.
 */
private fun hasLibraryInFS(pattern: String): Boolean {
    return try {
        val libs = File("/vendor/lib64").list()

        libs?.forEach {
            if (it.contains(pattern)) {
                return true
            }
        }

        false
    } catch (e: Exception) {
        false
    }
}

/**
 * 根据属性过滤，获取属性值
 */
private fun getSystemPropertyForPartialKey(key: String): String {
    // Each getprop line has the form "[name]: [value]". The first line whose name contains the key
    // returns its value, so a key found in several names returns the earliest in output order. A
    // failure to run or read the command gives the same empty string as no match.
    val pattern: Pattern = Pattern.compile("\\[(.+)\\]: \\[(.+)\\]")
    var inputStream: InputStream? = null
    var reader: BufferedReader? = null
    try {
        val process: Process = Runtime.getRuntime().exec("getprop")
        inputStream = process.getInputStream()
        reader = BufferedReader(InputStreamReader(inputStream))
        var line =reader.readLine()
        while ((line) != null) {
            val matcher: Matcher = pattern.matcher(line!!)
            if (matcher.find()) {
                val name: MatchResult = matcher.toMatchResult()
                if (name.group(1).contains(key)) {
                    return name.group(2)
                }
            }
            line = reader.readLine()
        }
    } catch (e: Exception) {
        return ""
    } finally {
        reader?.close()
    }
    return ""
}

private fun hasHexagonNPU(): Boolean = hasNativeLibrary("hexagon_interface") || hasNativeLibrary("hexagon_nn_skel")
private fun hasDaVinciNPU(): Boolean = hasLibraryInFS("davinci_acore")
private fun isNNProcessRunning(): Boolean = getSystemPropertyForPartialKey("init.svc.neuralnetworks_hal_service") == "running"

/**
 * An NPU is reported only on API level 28 (P) or later, even when a DaVinci library or a running
 * neural-network HAL service is found.
 */
fun hasNPU(): Boolean = (hasDaVinciNPU() || isNNProcessRunning()) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P

fun hasDSP(): Boolean = hasHexagonNPU()

fun chipsetInfo(): String = Build.HARDWARE

fun supportsComputeLibrary(): Boolean = hasNativeLibrary("OpenCL") || hasNativeLibrary("OpenCL-pixel")

fun numOfCores(): Int = Runtime.getRuntime().availableProcessors()

fun displayWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

fun displayHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

fun getApplicationId(): String {
    return SDK.application.packageName
}

fun getDeviceId(): String? {
    val sharedPreferences = SDK.application.getSharedPreferences("deviceId", Context.MODE_PRIVATE)
    return sharedPreferences.getString("uuid", null)
}
