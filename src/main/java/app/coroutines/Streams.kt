package app.coroutines

public object Streams {
    /** Stands for "no value". */
    @JvmField
    public val NONE: Any = Any()
}
