/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.gallator.workspace.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider
{

}
