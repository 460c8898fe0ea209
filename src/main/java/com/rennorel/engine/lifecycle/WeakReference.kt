package com.rennorel.engine.lifecycle
