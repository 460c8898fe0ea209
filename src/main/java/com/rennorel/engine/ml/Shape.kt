package com.rennorel.engine.ml
