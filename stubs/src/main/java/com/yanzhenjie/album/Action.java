// Stand-in for the Album library (com.yanzhenjie.album): a callback of the picker.
package com.yanzhenjie.album;

import androidx.annotation.NonNull;

public interface Action<T> {

    void onAction(@NonNull T result);
}
