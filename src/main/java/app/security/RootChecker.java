/*
 * Looks for signs of root access. hasRootBinary checks for a named file under each path from
 * RootPaths, and hasRootManagementApp asks the onboarding activity's PackageManager whether any
 * listed package is installed. Both log every hit and return true if at least one is found.
 */
package app.security;

import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;

import logging.Logger;

import text.Strings;

import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

public final class RootChecker {
    public final OnboardingActivity activity;

    public RootChecker(OnboardingActivity activity) {
        this.activity = activity;
    }

    public static boolean hasRootBinary(String binaryName) {
        String[] rootBinaryPaths = RootPaths.getPaths();
        boolean found = false;

        // Every path is checked even after a hit, so each match gets logged.
        for (String rootBinaryPath : rootBinaryPaths) {
            String binaryPath = Strings.concat(rootBinaryPath, binaryName);
            if ((new File(rootBinaryPath, binaryName)).exists()) {
                Logger.error(binaryPath + " binary detected!");
                found = true;
            }
        }

        return found;
    }

    public final boolean hasRootManagementApp(ArrayList packages) {
        PackageManager packageManager = this.activity.getPackageManager();
        boolean found = false;

        // The raw list is cast element by element to String, so a non-String element throws
        // ClassCastException.
        for (String suAppPackage : (ArrayList<String>) packages) {
            try {
                // getPackageInfo throws NameNotFoundException for a missing package, so any lookup
                // that returns counts as a detection.
                packageManager.getPackageInfo(suAppPackage, 0);
                Logger.debug(suAppPackage + " ROOT management app detected!");
                found = true;
            } catch (PackageManager.NameNotFoundException e) {
                // The package is not installed.
            }
        }

        return found;
    }
}
