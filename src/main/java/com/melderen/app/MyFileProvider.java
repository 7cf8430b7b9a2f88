/*
 * Subclasses the AndroidX FileProvider unchanged, adding no behavior of its own.
 */
package com.melderen.app;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
