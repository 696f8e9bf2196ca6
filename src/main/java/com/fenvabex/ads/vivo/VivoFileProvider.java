/*
 * Empty FileProvider subclass that gives this module a provider class of its own.
 */
package com.fenvabex.ads.vivo;

import androidx.core.content.FileProvider;

public class VivoFileProvider extends FileProvider {
}
