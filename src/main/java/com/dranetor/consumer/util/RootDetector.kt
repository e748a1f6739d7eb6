/*
 * Judges whether the device is rooted by OR-ing independent checks: su binaries at fixed paths and
 * on PATH, running services with root-manager names, installed root-manager packages, the
 * test-keys build tag, running su and reading its uid, busybox at fixed paths, and a stub library
 * file. isDeviceRooted evaluates them in order and stops at the first true. Later checks,
 * including the one that spawns a process, therefore run only when earlier ones find nothing.
 */
package com.dranetor.consumer.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.Locale

object RootDetector {

    fun isDeviceRooted(context: Context): Boolean {
        return hasSuBinaryInPaths() ||
                checkSubProcessForRoot(context) ||
                checkKnownRootAppsForRoot(context) ||
                checkForTestKeys() ||
                checkForSuExeInPathList() ||
                canRunSuCommand() ||
                checkBusyBoxBinary() ||
                checkStubLibrary(context)
    }

    /**
     * Looks at up to 300 running services. Any process name containing "supersu" or "superuser"
     * sets the flag; the loop runs to the end, which gives the same result as returning early.
     */
    private fun checkSubProcessForRoot(context: Context): Boolean {
        var isRoot = false
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = manager.getRunningServices(300)
        for (i in list.indices) {
            val running = list[i].process
            if (running.contains("supersu") || running.contains("superuser")) {
                isRoot = true
            }
        }
        return isRoot
    }

    private fun checkKnownRootAppsForRoot(context: Context): Boolean {
        val suList = listOf(
            "com.thirdparty.superuser",
            "eu.chainfire.supersu",
            "com.noshufou.android.su",
            "com.koushikdutta.superuser",
            "com.zachspong.temprootremovejb",
            "com.ramdroid.appquarantine",
            "com.topjohnwu.magisk"
        )
        for (uri in suList) {
            if (isPackageInstalled(uri, context)) return true
        }
        return false
    }

    /**
     * Flag 0 asks for no extra info; a NameNotFoundException means the package is absent, and
     * other exceptions propagate.
     */
    private fun isPackageInstalled(packagename: String, context: Context): Boolean {
        return try {
            context.packageManager.getApplicationInfo(packagename, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun hasSuBinaryInPaths(): Boolean {
        val paths = arrayOf(
            "/sbin/",
            "/system/bin/",
            "/system/xbin/",
            "/data/local/xbin/",
            "/data/local/bin/",
            "/system/sd/xbin/",
            "/system/bin/failsafe/",
            "/data/local/"
        )
        // Each entry ends in a slash, so plain concatenation builds paths such as
        // "/system/xbin/su".
        return paths.any { File(it + "su").exists() }
    }

    // Only the native library directory of the first installed package is checked.
    private fun checkStubLibrary(context: Context): Boolean {
        val pm = context.packageManager
        val packs = pm.getInstalledPackages(0)
        if (packs.isNotEmpty()) {
            val info = packs[0].applicationInfo
            val nativeLibraryDir = info.nativeLibraryDir
            val stubLibPath = "$nativeLibraryDir/libstub.so"
            return File(stubLibPath).exists()
        }
        return false
    }

    private fun checkForTestKeys(): Boolean {
        val tags = Build.TAGS
        // Build.TAGS may be null, hence the guard before contains.
        return tags != null && tags.contains("test-keys")
    }

    private fun checkForSuExeInPathList(): Boolean {
        val systemPath = System.getenv("PATH")
        if (systemPath != null) {
            // PATH is split on colons and trailing empty entries are dropped; for example
            // "/sbin:/system/bin:" yields ["/sbin", "/system/bin"].
            val paths = systemPath.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (pathDir in paths) {
                if (File(pathDir, "su").exists()) return true
            }
        }
        return false
    }

    private fun checkBusyBoxBinary(): Boolean = hasRootBinaryPath("busybox")

    /**
     * su is run only when it was found on PATH. "su -c id" is executed, and a first output line
     * containing "uid=0" (case-insensitive) counts as root. Exceptions are printed and count as
     * not rooted, and the process is destroyed in finally on every path.
     */
    private fun canRunSuCommand(): Boolean {
        if (checkForSuExeInPathList()) {
            var process: Process? = null
            try {
                process = Runtime.getRuntime().exec(arrayOf("su", "-c", "id"))
                val reader = BufferedReader(InputStreamReader(process.inputStream))
                val rsl = reader.readLine()
                if (rsl != null && rsl.lowercase(Locale.getDefault()).contains("uid=0")) return true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                process?.destroy()
            }
        }
        return false
    }

    /**
     * Paths are joined by plain concatenation, as in hasSuBinaryInPaths; this list covers those
     * directories plus a few more.
     */
    private fun hasRootBinaryPath(binaryName: String): Boolean {
        val paths = arrayOf(
            "/data/local/",
            "/data/local/bin/",
            "/data/local/xbin/",
            "/sbin/",
            "/su/bin/",
            "/system/bin/",
            "/system/bin/.ext/",
            "/system/bin/failsafe/",
            "/system/sd/xbin/",
            "/system/usr/we-need-root/",
            "/system/xbin/"
        )
        return paths.any { File("$it$binaryName").exists() }
    }
}
