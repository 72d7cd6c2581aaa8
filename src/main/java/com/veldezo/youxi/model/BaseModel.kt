/*
 * Abstract base for models that must be Parcelable; it declares no members itself.
 */
package com.veldezo.youxi.model

import android.os.Parcelable

abstract class BaseModel : Parcelable {
}
