/*
 * Registers an app Glide module that overrides no Glide defaults.
 */
package com.base.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
