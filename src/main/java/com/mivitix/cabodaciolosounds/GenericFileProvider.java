package com.mivitix.cabodaciolosounds;

import androidx.core.content.FileProvider;

// FileProvider próprio do app
public final class GenericFileProvider extends FileProvider {}
