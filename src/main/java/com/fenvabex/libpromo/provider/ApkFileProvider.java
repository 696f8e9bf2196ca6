package com.fenvabex.libpromo.provider;

import androidx.core.content.FileProvider;

/**
 * Shares downloaded APKs (cache folders "promote/") with the package installer.
 */
public class ApkFileProvider extends FileProvider {
}
