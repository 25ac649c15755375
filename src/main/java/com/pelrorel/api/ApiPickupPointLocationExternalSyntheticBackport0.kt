package com.pelrorel.api
