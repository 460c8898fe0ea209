package com.rennorel.engine.nativetensorflowlite;

public final class R
{
    private R()
    {
    }
}
