package app.callback

interface InitCallback {
    fun showLoading()
    /**
     * indeterminate marks the progress number as having no fixed scale.
     */
    fun showProgress(message: String, progress: Int, indeterminate: Boolean)
    fun onSuccess()
    fun onFailed()
}
