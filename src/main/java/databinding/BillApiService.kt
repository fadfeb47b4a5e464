package databinding

/** The withdraw screen's binding (layout activity_bank, BankActivity on the money-get slot) under the name ui/money/get's CreateBindingAction imports. */
typealias BillApiService = ActivityBankBinding
