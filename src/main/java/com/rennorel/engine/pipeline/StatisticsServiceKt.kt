package com.rennorel.engine.pipeline
