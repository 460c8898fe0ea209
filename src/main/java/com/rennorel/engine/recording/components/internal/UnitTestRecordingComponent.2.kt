package com.rennorel.engine.recording.components.internal
