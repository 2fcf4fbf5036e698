package com.alvatix.dpstopetp;

/** Installer of the speech service, held by the search screen. */
public class ApkInstaller {
}
